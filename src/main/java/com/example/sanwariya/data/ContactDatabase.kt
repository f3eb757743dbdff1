package com.example.sanwariya.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.example.sanwariya.model.Contact

/**
 * Abstract, so Room must build the instance and supply the DAO.
 */
@Database(entities = [Contact::class], version = 1, exportSchema = false)
abstract class ContactDatabase : RoomDatabase() {

    abstract fun contactDao(): ContactDao

    companion object {
        @Volatile
        private var instance: ContactDatabase? = null

        // One database per process, built on first use
        fun getDatabase(context: Context): ContactDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, ContactDatabase::class.java, "contact_database")
                .build().also { instance = it }
        }
    }
}
