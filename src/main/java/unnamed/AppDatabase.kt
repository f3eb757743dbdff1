package unnamed

import androidx.room.RoomDatabase
import com.example.sanwariya.data.ContactDao

/**
 * Abstract, so Room must build the instance and supply the DAO.
 */
abstract class AppDatabase : RoomDatabase() {

    abstract fun contactDao(): ContactDao

    companion object
}
