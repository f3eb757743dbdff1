/*
 * Stand-in for com.google.firebase:firebase-firestore, which no registry reached here serves.
 * One in-memory database for the default FirebaseApp, with only the members the app calls:
 * collections, documents, add/set/update/get, whereEqualTo, orderBy, snapshot listeners that fire
 * again whenever what they watch changes, and transactions that apply all their writes or none.
 * Whole numbers are kept as Long and decimals as Double, as Firestore keeps them. Results are
 * handed over as completed Tasks, whose listeners run on the main thread.
 */
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp

class FirebaseFirestore private constructor() {
    private val collections = HashMap<String, MutableMap<String, Map<String, Any?>>>()
    private val watchers = mutableListOf<() -> Unit>()
    private val mainThread = Handler(Looper.getMainLooper())

    fun collection(collectionPath: String) = CollectionReference(this, collectionPath)

    /** Runs [function] against the current data; its writes are applied together only if it returns. */
    fun <TResult> runTransaction(function: Transaction.Function<TResult>): Task<TResult> = synchronized(this) {
        val transaction = Transaction()
        val result = try {
            // The function runs on the calling thread while the database is locked, so nothing can
            // interleave and it is never retried; Firestore runs it on a background thread and
            // retries it when documents it read change concurrently.
            function.apply(transaction)
        } catch (e: Exception) {
            return Tasks.forException(e)
        }
        write(transaction.writes).then(result)
    }

    internal fun read(path: String, id: String): Map<String, Any?>? = synchronized(this) { collections[path]?.get(id) }

    internal fun readAll(path: String): List<Pair<String, Map<String, Any?>>> =
        synchronized(this) { collections[path].orEmpty().toSortedMap().toList() }

    /** Applies every write or, when one updates a missing document, none; then wakes the watchers. */
    internal fun write(writes: List<Write>): Task<Void> = synchronized(this) {
        val missing = writes.firstOrNull { it.merge && read(it.ref.collectionPath, it.ref.id) == null }
        if (missing != null) {
            return Tasks.forException(FirebaseFirestoreException("NOT_FOUND: No document to update: ${missing.ref.path}"))
        }
        for (w in writes) {
            val docs = collections.getOrPut(w.ref.collectionPath) { HashMap() }
            // Merging adds top-level keys only, so a dotted field name becomes a literal key here,
            // while Firestore's update reads it as a path into nested maps.
            docs[w.ref.id] = if (w.merge) docs.getValue(w.ref.id) + w.data else w.data
        }
        watchers.toList().forEach { mainThread.post(it) }
        Tasks.forResult(null)
    }

    /** Calls [deliver] with [snapshot] now and again after each write that changes it, on the main thread. */
    internal fun <T> watch(snapshot: () -> T, deliver: (T) -> Unit): ListenerRegistration {
        var last: Any? = Unit
        val watcher = {
            val current = snapshot()
            if (current != last) {
                last = current
                deliver(current)
            }
        }
        synchronized(this) { watchers.add(watcher) }
        mainThread.post(watcher)
        return ListenerRegistration { synchronized(this) { watchers.remove(watcher) } }
    }

    internal class Write(val ref: DocumentReference, val data: Map<String, Any?>, val merge: Boolean)

    companion object {
        private var app: FirebaseApp? = null
        private var instance: FirebaseFirestore? = null

        /** The default FirebaseApp's database; a new FirebaseApp starts an empty one. */
        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseFirestore {
            val current = FirebaseApp.getInstance()
            if (current !== app) {
                app = current
                instance = FirebaseFirestore()
            }
            return instance!!
        }

        /** Firestore's own number types: Long for whole numbers, Double for decimals. */
        internal fun stored(data: Any?): Map<String, Any?> =
            (data as Map<*, *>).entries.associate { (key, value) -> key as String to storedValue(value) }

        internal fun storedValue(value: Any?): Any? = when (value) {
            is Int, is Short, is Byte -> (value as Number).toLong()
            is Float -> value.toDouble()
            else -> value
        }
    }
}

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val collectionPath: String,
    private val filters: List<Pair<String, Any?>>,
    private val order: Pair<String, Direction>?
) {
    enum class Direction { ASCENDING, DESCENDING }

    fun whereEqualTo(field: String, value: Any?): Query =
        Query(firestore, collectionPath, filters + (field to FirebaseFirestore.storedValue(value)), order)

    fun orderBy(field: String, direction: Direction): Query = Query(firestore, collectionPath, filters, field to direction)

    fun get(): Task<QuerySnapshot> = Tasks.forResult(snapshot())

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        firestore.watch({ snapshot() }) { listener.onEvent(it, null) }

    private fun snapshot(): QuerySnapshot {
        // Plain equality is used, so a stored Long never matches a Double filter, whereas
        // Firestore matches numbers such as 1 and 1.0 by numeric value.
        var docs = firestore.readAll(collectionPath).filter { (_, data) -> filters.all { (f, v) -> data.containsKey(f) && data[f] == v } }
        if (order != null) {
            @Suppress("UNCHECKED_CAST")
            val key = { doc: Pair<String, Map<String, Any?>> -> doc.second[order.first] as Comparable<Any>? }
            docs = docs.filter { key(it) != null }.sortedWith(compareBy(key))
            if (order.second == Direction.DESCENDING) docs = docs.reversed()
        }
        return QuerySnapshot(docs.map { (id, data) -> QueryDocumentSnapshot(id, data) })
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) :
    Query(firestore, path, emptyList(), null) {

    fun document(): DocumentReference =
        document((1..20).map { AUTO_ID_CHARS.random() }.joinToString(""))

    fun document(documentPath: String) = DocumentReference(firestore, collectionPath, documentPath)

    fun add(data: Any): Task<DocumentReference> {
        val ref = document()
        return ref.set(data).then(ref)
    }

    private companion object {
        const val AUTO_ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    }
}

class DocumentReference internal constructor(
    private val firestore: FirebaseFirestore,
    internal val collectionPath: String,
    val id: String
) {
    val path get() = "$collectionPath/$id"

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(snapshot())

    /**
     * Only a Map is accepted, since stored casts to one; Firestore's set also takes a custom
     * object and writes its properties.
     */
    fun set(data: Any): Task<Void> = firestore.write(listOf(FirebaseFirestore.Write(this, FirebaseFirestore.stored(data), false)))

    fun update(data: Map<String, Any>): Task<Void> =
        firestore.write(listOf(FirebaseFirestore.Write(this, FirebaseFirestore.stored(data), true)))

    fun update(field: String, value: Any?): Task<Void> = update(mapOf(field to value) as Map<String, Any>)

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        firestore.watch({ snapshot() }) { listener.onEvent(it, null) }

    internal fun snapshot() = DocumentSnapshot(id, firestore.read(collectionPath, id))

    override fun equals(other: Any?) = other is DocumentReference && other.path == path
    override fun hashCode() = path.hashCode()
}

class Transaction internal constructor() {
    internal val writes = mutableListOf<FirebaseFirestore.Write>()

    fun get(documentRef: DocumentReference): DocumentSnapshot = documentRef.snapshot()

    fun set(documentRef: DocumentReference, data: Any): Transaction =
        apply { writes.add(FirebaseFirestore.Write(documentRef, FirebaseFirestore.stored(data), false)) }

    fun update(documentRef: DocumentReference, field: String, value: Any?): Transaction =
        apply { writes.add(FirebaseFirestore.Write(documentRef, FirebaseFirestore.stored(mapOf(field to value)), true)) }

    fun interface Function<TResult> {
        fun apply(transaction: Transaction): TResult
    }
}

/** This finished write's outcome, carrying [value] when it succeeded. */
internal fun <T> Task<Void>.then(value: T): Task<T> =
    if (isSuccessful) Tasks.forResult(value) else Tasks.forException(exception!!)

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

class FirebaseFirestoreException(message: String) : Exception(message)
