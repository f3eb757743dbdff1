/*
 * Runs an admin screen that keeps a list of phone-number contacts read through ContactDao and lets
 * the user add a contact, import numbers from a text file, bulk-delete, select contacts and pass
 * the selected numbers to an SMS app. Database work runs in coroutines on the IO dispatcher.
 * Results are copied into contactList on the main thread, and then the adapter is told to redraw.
 * Selection is kept as the isSelected flag on each Contact and is read back when sending. In
 * onCreate, contactDao and contactAdapter must be assigned before loadContacts runs, because
 * loadContacts uses both lateinit fields.
 */
package com.example.sanwariya.ui.auth

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.sanwariya.R
import com.example.sanwariya.data.ContactDao
import com.example.sanwariya.data.ContactDatabase
import com.example.sanwariya.model.Contact
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdminButtonContactActivity : AppCompatActivity() {
    private lateinit var etMessage: EditText
    private lateinit var rvContacts: RecyclerView
    private lateinit var btnSend: Button

    private lateinit var btnAddContact: Button
    private lateinit var btnSelectContacts: Button
    private lateinit var cbSelectAll: CheckBox



    /**
     * Request code for the file picker, checked again in onActivityResult to recognise the
     * picker's result.
     */
    private val PICK_CSV_FILE = 1001


    lateinit var contactDao: ContactDao


    lateinit var contactAdapter: ContactAdapter

    /**
     * The list is filled from the database by loadContacts and is the one instance handed to
     * ContactAdapter.
     */
    val contactList: MutableList<Contact> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_send_message)

        etMessage = findViewById(R.id.et_message)
        rvContacts = findViewById(R.id.rv_contacts)
        btnSend = findViewById(R.id.btn_send)
        btnAddContact = findViewById(R.id.btn_add_contact)
        cbSelectAll = findViewById(R.id.checkbox_select_all)
        btnSelectContacts = findViewById(R.id.btn_select_contacts)
        btnSelectContacts.setOnClickListener {
            showSelectContactOptions()
        }

        val btnDelete = findViewById<Button>(R.id.btn_delete_contacts)
        val spinnerLimit = findViewById<Spinner>(R.id.spinner_limit)
        btnDelete.setOnClickListener {
            // Maps the spinner position to a count: position 1 gives 20, 2 gives 50, 3 gives 100,
            // and any other position gives 10.
            val selectedLimit = when (spinnerLimit.selectedItemPosition) {
                1 -> 20
                2 -> 50
                3 -> 100
                else -> 10
            }

            // Takes contacts from the head of the list in display order. With position 2 and only
            // 35 contacts, all 35 are taken.
            val contactsToDelete = contactList.take(selectedLimit)
            if (contactsToDelete.isEmpty()) {
                Toast.makeText(this, "No contacts to delete", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Rows are deleted one id at a time off the main thread, and the in-memory list is
            // trimmed only after every delete call returns.
            CoroutineScope(Dispatchers.IO).launch {
                for (contact in contactsToDelete) {
                    contactDao.deleteContactById(contact.id)
                }

                withContext(Dispatchers.Main) {
                    contactList.removeAll(contactsToDelete)
                    contactAdapter.notifyDataSetChanged()
                    Toast.makeText(this@AdminButtonContactActivity, "Deleted ${contactsToDelete.size} contacts", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Copies the checkbox state onto every loaded contact, overriding any earlier per-row or
        // count-based selection.
        cbSelectAll.setOnCheckedChangeListener { _, isChecked ->
            for (contact in contactList) {
                contact.isSelected = isChecked
            }
            contactAdapter.notifyDataSetChanged()
        }

        val btnImport = findViewById<Button>(R.id.btn_import_csv)
        btnImport.setOnClickListener {
            val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                type = "text/*" // CSV is plain text
            }
            val chooser = Intent.createChooser(intent, "Select CSV")
            startActivityForResult(chooser, PICK_CSV_FILE)
        }

        btnAddContact.setOnClickListener {
            val dialogView = layoutInflater.inflate(R.layout.dialog_add_contact, null)
            val etNumber = dialogView.findViewById<EditText>(R.id.et_number)

            val dialog = AlertDialog.Builder(this)
                .setTitle("Add New Contact")
                .setView(dialogView)
                .setPositiveButton("Add") { _, _ ->
                    val number = etNumber.text.toString().trim()
                    if (number.isNotEmpty()) {
                        addContact(number)
                        Toast.makeText(
                            this,
                            "Contact added",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(this, "Name and number cannot be empty", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
                .setNegativeButton("Cancel", null)
                .create()

            dialog.show()
        }

        // These assignments must come before loadContacts below, which reads both lateinit fields.
        // The click listeners above only touch them when clicked.
        contactDao = ContactDatabase.getDatabase(this).contactDao()
        contactAdapter = ContactAdapter(contactList)

        rvContacts.layoutManager = LinearLayoutManager(this)
        rvContacts.adapter = contactAdapter

        loadContacts()

        btnSend.setOnClickListener {
            sendSMSMessages()
        }
    }

    private fun showSelectContactOptions() {
        val options = arrayOf("First 10 Contacts", "First 100 Contacts", "Select All")
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Select Contacts")
        builder.setItems(options) { _, which ->
            when (which) {
                0 -> selectContacts(10)
                1 -> selectContacts(100)
                2 -> selectContacts(contactList.size)
                3 -> selectContacts(100)
                4 -> selectContacts(200)
                5 -> selectContacts(500)
            }
        }
        builder.show()
    }

    /**
     * Marks the first count contacts and clears the rest. With count 10 and 4 contacts, all 4 end
     * up selected. With count 0, none do.
     */
    private fun selectContacts(count: Int) {
        for ((index, contact) in contactList.withIndex()) {
            contact.isSelected = index < count
        }
        contactAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores results from other requests and cancelled picks. A result with no data Uri also
        // returns without importing.
        if (requestCode == PICK_CSV_FILE && resultCode == RESULT_OK) {
            val uri = data?.data ?: return
            parseCSVAndInsert(uri)
        }
    }



    private fun parseCSVAndInsert(uri: Uri) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The reader, and the stream under it, close when the import ends or fails
                BufferedReader(InputStreamReader(contentResolver.openInputStream(uri))).use { reader ->
                    var line: String?

                    // Each non-blank line is taken as one phone number
                    while (reader.readLine().also { line = it } != null) {
                        // Only blank lines are skipped. Surrounding spaces are trimmed, and a line
                        // such as " 123 " is stored as "123".
                        val trimmed = line!!.trim()
                        if (trimmed.isNotEmpty()) {
                            val contact = Contact(phoneNumber = trimmed)
                            // Each line is inserted with its own call, so rows inserted before an
                            // exception stay in the database even though the failure toast is
                            // shown.
                            contactDao.insertContact(contact)
                        }
                    }
                }

                // The list is reloaded from the database, not built from the parsed lines, so the
                // display shows every stored row.
                withContext(Dispatchers.Main) {
                    loadContacts()
                    Toast.makeText(this@AdminButtonContactActivity, "✅ CSV Imported Successfully", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@AdminButtonContactActivity, "❌ Failed to import: ${e.message}", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    fun loadContacts() {
        CoroutineScope(Dispatchers.IO).launch {
            val storedContacts = contactDao.getAllContacts()
            withContext(Dispatchers.Main) {
                // Clears and refills the list in place so the object passed to ContactAdapter
                // stays the same one.
                contactList.clear()
                contactList.addAll(storedContacts)
                contactAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun addContact(number: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val newContact = Contact(phoneNumber = number)
            contactDao.insertContact(newContact)

            // Starts a separate coroutine that rereads all rows, so the new contact appears after
            // the insert has finished.
            loadContacts() // Refresh list
        }
    }

    private fun sendSMSMessages() {
        // Only contacts whose isSelected flag is set are sent, and their numbers are kept in list
        // order.
        val selectedContacts = contactList.filter { it.isSelected }.map { it.phoneNumber }
        val message = etMessage.text.toString()

        if (selectedContacts.isEmpty()) {
            Toast.makeText(this, "Select at least one contact", Toast.LENGTH_SHORT).show()
            return
        }

        if (message.isEmpty()) {
            Toast.makeText(this, "Enter a message", Toast.LENGTH_SHORT).show()
            return
        }

        // Numbers are separated by semicolons in one smsto URI. For example, "111" and "222"
        // become "smsto:111;222".
        val numbers = selectedContacts.joinToString(";")
        val uri = Uri.parse("smsto:$numbers")
        // ACTION_SENDTO with the sms_body extra opens a messaging app with the text prefilled.
        // Nothing is sent from this activity itself.
        val intent = Intent(Intent.ACTION_SENDTO, uri).apply {
            putExtra("sms_body", message)
        }
        startActivity(intent)
    }



}
