package com.example.sanwariya.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.example.sanwariya.model.Contact

@Dao
interface ContactDao {
    @Insert
    fun insertContact(contact: Contact)

    @Query("DELETE FROM contacts WHERE id = :id")
    fun deleteContactById(id: Int)

    @Query("SELECT * FROM contacts ORDER BY id")
    fun getAllContacts(): List<Contact>
}
