import java.io.*;
import java.nio.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Makes aapt (v1) produce a resource table whose app ids equal a hand-kept R.java.
 *
 *   prepare R.java OUT_VALUES_DIR SWAP_FILE
 *       writes OUT_VALUES_DIR/zz_public.xml (<public> for every R field whose resource exists
 *       in the res folder above OUT_VALUES_DIR, and every R.id) and zz_ids.xml
 *       (<item type="id"> for every R.id field: aapt v1 does not see layout @+id before
 *       it assigns ids). aapt v1 aborts ("First type is not attr!") unless attr is type
 *       0x01, so a type that R puts at 0x01 (anim) is declared at a free slot and swapped
 *       back afterwards; SWAP_FILE records the pair.
 *   finish R.java SWAP_FILE IN.ap_ OUT.ap_ GEN_DIR APP_PACKAGE
 *       swaps the two type ids in resources.arsc and every compiled XML of the apk and in
 *       every generated R.java, checks that aapt's app R gives every shipped resource its
 *       hand-kept id, then
 *       deletes aapt's app R.java.
 */
public class ResIds {
    record Field(String type, String name, int id) {}

    static List<Field> parseR(Path r) throws IOException {
        String s = Files.readString(r);
        s = s.replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("//[^\n]*", "");
        Matcher m = Pattern.compile("class\\s+(\\w+)|\\bint\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;").matcher(s);
        List<Field> out = new ArrayList<>();
        String cls = null;
        while (m.find()) {
            if (m.group(1) != null) { cls = m.group(1); continue; }
            if (cls == null || cls.equals("R") || cls.equals("styleable")) continue;
            out.add(new Field(cls, m.group(2), (int) Long.decode(m.group(3)).longValue()));
        }
        return out;
    }

    static String resName(Field f) {
        // R field names replace '.' by '_'; styles are the case that matters in practice
        return f.type().equals("style") ? f.name().replace('_', '.') : f.name();
    }

    static int typeOf(int id) { return (id >>> 16) & 0xff; }

    public static void main(String[] a) throws Exception {
        switch (a[0]) {
            case "prepare" -> prepare(Path.of(a[1]), Path.of(a[2]), Path.of(a[3]));
            case "finish" -> finish(Path.of(a[1]), Path.of(a[2]), Path.of(a[3]), Path.of(a[4]), Path.of(a[5]), a[6]);
            default -> throw new IllegalArgumentException(a[0]);
        }
    }

    /** type/name of every resource in res: file names per folder type, named values in values*. */
    static Set<String> shipped(Path res) throws IOException {
        Set<String> out = new HashSet<>();
        Pattern named = Pattern.compile("<([\\w-]+)(?:\\s+type=\"(\\w+)\")?\\s+name=\"([^\"]+)\"");
        try (var files = Files.walk(res)) {
            for (Path p : files.filter(Files::isRegularFile).toList()) {
                String dir = p.getParent().getFileName().toString().split("-")[0];
                if (!dir.equals("values")) { out.add(dir + "/" + p.getFileName().toString().split("\\.")[0]); continue; }
                Matcher m = named.matcher(Files.readString(p));
                while (m.find()) {
                    String type = m.group(2) != null ? m.group(2) : m.group(1).replace("string-array", "array").replace("integer-array", "array");
                    out.add(type + "/" + m.group(3));
                }
            }
        }
        return out;
    }

    static void prepare(Path r, Path valuesDir, Path swapFile) throws IOException {
        Set<String> shipped = shipped(valuesDir.getParent());
        List<Field> fields = parseR(r).stream()
            .filter(f -> f.type().equals("id") || shipped.contains(f.type() + "/" + resName(f))).toList();
        Map<String, Integer> typeIds = new TreeMap<>();
        for (Field f : fields) {
            Integer old = typeIds.put(f.type(), typeOf(f.id()));
            if (old != null && old != typeOf(f.id())) throw new IllegalStateException("type " + f.type() + " has two type ids");
        }
        // aapt v1 needs attr at 0x01
        int a = 1, b = 1;
        String at01 = typeIds.entrySet().stream().filter(e -> e.getValue() == 1).map(Map.Entry::getKey).findFirst().orElse("attr");
        if (!at01.equals("attr")) {
            if (typeIds.containsKey("attr")) b = typeIds.get("attr");
            else { b = 2; while (typeIds.containsValue(b)) b++; }
        }
        Files.createDirectories(valuesDir);
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- generated from " + r + " -->\n<resources>\n");
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Field f : fields) {
            pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", f.type(), resName(f), swapId(f.id(), a, b)));
            if (f.type().equals("id")) ids.append(String.format("  <item type=\"id\" name=\"%s\"/>%n", f.name()));
        }
        Files.writeString(valuesDir.resolve("zz_public.xml"), pub.append("</resources>\n"));
        Files.writeString(valuesDir.resolve("zz_ids.xml"), ids.append("</resources>\n"));
        Files.writeString(swapFile, a + " " + b + "\n");
        System.out.printf("ResIds: %d public ids, type swap 0x%02x<->0x%02x%n", fields.size(), a, b);
    }

    static int A, B;

    static int swapId(int id, int a, int b) {
        if ((id >>> 24) != 0x7f || a == b) return id;
        int t = typeOf(id);
        if (t == a) return (id & 0xff00ffff) | (b << 16);
        if (t == b) return (id & 0xff00ffff) | (a << 16);
        return id;
    }

    static int remap(int id) { return swapId(id, A, B); }

    static void finish(Path r, Path swapFile, Path in, Path out, Path gen, String pkg) throws IOException {
        String[] sw = Files.readString(swapFile).trim().split(" ");
        A = Integer.parseInt(sw[0]); B = Integer.parseInt(sw[1]);
        if (A != B) {
            rewriteApk(in, out);
            try (var files = Files.walk(gen)) {
                for (Path p : files.filter(p -> p.toString().endsWith(".java")).toList()) {
                    Matcher m = Pattern.compile("0x7f([0-9a-fA-F]{2})([0-9a-fA-F]{4})").matcher(Files.readString(p));
                    StringBuilder sb = new StringBuilder();
                    while (m.find()) m.appendReplacement(sb, String.format("0x%08x", remap((int) Long.parseLong("7f" + m.group(1) + m.group(2), 16))));
                    m.appendTail(sb);
                    Files.writeString(p, sb);
                }
            }
        } else Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        // every hand-kept id must be what aapt assigned
        Path appR = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Map<String, Integer> aapt = new HashMap<>();
        for (Field f : parseR(appR)) aapt.put(f.type() + "/" + f.name(), f.id());
        List<String> bad = new ArrayList<>();
        for (Field f : parseR(r)) {
            Integer got = aapt.get(f.type() + "/" + f.name());
            if (got == null && !f.type().equals("id")) continue; // not shipped
            if (got == null || got != f.id()) bad.add(String.format("%s/%s: R.java 0x%08x, table %s", f.type(), f.name(), f.id(), got == null ? "missing" : String.format("0x%08x", got)));
        }
        if (!bad.isEmpty()) throw new IllegalStateException("resource ids differ from hand-kept R.java:\n  " + String.join("\n  ", bad));
        Files.delete(appR);
        System.out.printf("ResIds: %d hand-kept ids match the table; deleted %s%n", parseR(r).size(), appR);
    }

    // ---- binary rewriting -------------------------------------------------------------

    static void rewriteApk(Path in, Path out) throws IOException {
        try (ZipFile zf = new ZipFile(in.toFile()); ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(out))) {
            for (Enumeration<? extends ZipEntry> en = zf.entries(); en.hasMoreElements(); ) {
                ZipEntry e = en.nextElement();
                byte[] data = zf.getInputStream(e).readAllBytes();
                ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (e.getName().equals("resources.arsc")) table(bb);
                else if (data.length >= 8 && bb.getShort(0) == 0x0003 && bb.getShort(2) == 8) xml(bb);
                ZipEntry ne = new ZipEntry(e.getName());
                if (e.getMethod() == ZipEntry.STORED) {
                    ne.setMethod(ZipEntry.STORED);
                    ne.setSize(data.length); ne.setCompressedSize(data.length);
                    CRC32 crc = new CRC32(); crc.update(data); ne.setCrc(crc.getValue());
                }
                zos.putNextEntry(ne);
                zos.write(data);
                zos.closeEntry();
            }
        }
    }

    static void value(ByteBuffer b, int off) { // Res_value: size u16, res0 u8, dataType u8, data u32
        int type = b.get(off + 3) & 0xff;
        if (type == 0x01 || type == 0x02 || type == 0x07 || type == 0x08) b.putInt(off + 4, remap(b.getInt(off + 4)));
    }

    static void table(ByteBuffer b) {
        int end = b.getInt(4);
        for (int c = b.getShort(2) & 0xffff; c < end; c += b.getInt(c + 4)) {
            if (b.getShort(c) == 0x0200) pkg(b, c);
        }
    }

    static void pkg(ByteBuffer b, int p) {
        int hdr = b.getShort(p + 2) & 0xffff, size = b.getInt(p + 4);
        int typeStrings = p + b.getInt(p + 268);
        // type names are indexed by type id - 1: swap the two index entries
        int count = b.getInt(typeStrings + 8), idx = typeStrings + (b.getShort(typeStrings + 2) & 0xffff);
        if (A - 1 < count && B - 1 < count) {
            int x = b.getInt(idx + 4 * (A - 1)), y = b.getInt(idx + 4 * (B - 1));
            b.putInt(idx + 4 * (A - 1), y); b.putInt(idx + 4 * (B - 1), x);
        } else throw new IllegalStateException("type string pool too small for swap");
        for (int c = p + hdr; c < p + size; c += b.getInt(c + 4)) {
            int t = b.getShort(c) & 0xffff;
            if (t == 0x0202 || t == 0x0201) { // typeSpec / type: id u8 at +8
                int id = b.get(c + 8) & 0xff;
                if (id == A) b.put(c + 8, (byte) B); else if (id == B) b.put(c + 8, (byte) A);
            }
            if (t == 0x0201) type(b, c);
        }
    }

    static void type(ByteBuffer b, int c) {
        int hdr = b.getShort(c + 2) & 0xffff, flags = b.get(c + 9) & 0xff;
        if ((flags & 0x01) != 0) throw new IllegalStateException("sparse type chunk not supported");
        int n = b.getInt(c + 12), entries = c + b.getInt(c + 16);
        for (int i = 0; i < n; i++) {
            int o = b.getInt(c + hdr + 4 * i);
            if (o == -1) continue;
            int e = entries + o, esize = b.getShort(e) & 0xffff, eflags = b.getShort(e + 2) & 0xffff;
            if ((eflags & 0x0001) != 0) { // map entry: parent, count, then ResTable_map[count]
                b.putInt(e + 8, remap(b.getInt(e + 8)));
                int cnt = b.getInt(e + 12);
                for (int k = 0, m = e + esize; k < cnt; k++, m += 12) {
                    b.putInt(m, remap(b.getInt(m)));
                    value(b, m + 4);
                }
            } else value(b, e + esize);
        }
    }

    static void xml(ByteBuffer b) {
        int end = b.getInt(4);
        for (int c = b.getShort(2) & 0xffff; c < end; c += b.getInt(c + 4)) {
            int t = b.getShort(c) & 0xffff, hdr = b.getShort(c + 2) & 0xffff, size = b.getInt(c + 4);
            if (t == 0x0180) { // resource map: attribute name -> id
                for (int i = c + hdr; i < c + size; i += 4) b.putInt(i, remap(b.getInt(i)));
            } else if (t == 0x0102) { // start element
                int ext = c + hdr;
                int attrStart = b.getShort(ext + 8) & 0xffff, attrSize = b.getShort(ext + 10) & 0xffff, attrCount = b.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < attrCount; i++) value(b, ext + attrStart + i * attrSize + 12);
            } else if (t == 0x0104) { // CDATA
                value(b, c + hdr + 4);
            }
        }
    }
}
