/*
 * Stand-in for firebase-firestore's snapshots (see FirebaseFirestore.kt): a document's data as
 * read, and toObject, which fills a class with a no-argument constructor field by field.
 */
package com.google.firebase.firestore

import java.lang.reflect.Modifier

open class DocumentSnapshot internal constructor(val id: String, val data: Map<String, Any?>?) {
    fun exists() = data != null

    fun getString(field: String) = data?.get(field) as String?

    fun getLong(field: String) = (data?.get(field) as Number?)?.toLong()

    /**
     * Sets declared fields directly by reflection and leaves nested maps as maps, while Firestore
     * maps through public fields and setters and turns nested maps into the field's class.
     */
    open fun <T> toObject(valueType: Class<T>): T? {
        val values = data ?: return null
        val target = valueType.getDeclaredConstructor().newInstance()
        for (field in valueType.declaredFields) {
            if (Modifier.isStatic(field.modifiers) || !values.containsKey(field.name)) continue
            val value = values[field.name]
            field.isAccessible = true
            field.set(target, if (value is Number) number(value, field.type) else value)
        }
        return target
    }

    private fun number(value: Number, type: Class<*>): Number = when (type.kotlin.javaObjectType) {
        Int::class.javaObjectType -> value.toInt()
        Double::class.javaObjectType -> value.toDouble()
        Float::class.javaObjectType -> value.toFloat()
        else -> value.toLong()
    }

    override fun equals(other: Any?) = other is DocumentSnapshot && other.id == id && other.data == data
    override fun hashCode() = id.hashCode()
}

class QueryDocumentSnapshot internal constructor(id: String, data: Map<String, Any?>) : DocumentSnapshot(id, data) {
    override fun <T> toObject(valueType: Class<T>): T = super.toObject(valueType)!!
}

class QuerySnapshot internal constructor(val documents: List<QueryDocumentSnapshot>) : Iterable<QueryDocumentSnapshot> {
    val isEmpty get() = documents.isEmpty()

    override fun iterator() = documents.iterator()

    override fun equals(other: Any?) = other is QuerySnapshot && other.documents == documents
    override fun hashCode() = documents.hashCode()
}
