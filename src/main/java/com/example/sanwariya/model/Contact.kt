package com.example.sanwariya.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "contacts")
data class Contact(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val phoneNumber: String
) {
    // Chosen on screen only, never stored
    @Ignore
    var isSelected: Boolean = false
}
