package com.example.sanwariya.ui.auth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.sanwariya.R
import com.example.sanwariya.model.Contact

/**
 * Shows the given list as it is; the check box reads and writes each contact's isSelected.
 */
class ContactAdapter(private val contactList: List<Contact>) :
    RecyclerView.Adapter<ContactAdapter.ContactViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_contact, parent, false)
        return ContactViewHolder(view)
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        val contact = contactList[position]
        holder.phoneText.text = contact.phoneNumber
        // The old listener goes first, so a recycled row does not change the contact it showed before
        holder.selectBox.setOnCheckedChangeListener(null)
        holder.selectBox.isChecked = contact.isSelected
        holder.selectBox.setOnCheckedChangeListener { _, isChecked -> contact.isSelected = isChecked }
    }

    override fun getItemCount(): Int = contactList.size

    class ContactViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val phoneText: TextView = view.findViewById(R.id.tv_contact_phone)
        val selectBox: CheckBox = view.findViewById(R.id.checkbox_select)
    }
}
