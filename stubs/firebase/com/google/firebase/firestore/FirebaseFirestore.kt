// Stand-in for Cloud Firestore, which the Maven registry here does not serve: documents and their
// sub-collections are kept in memory for the life of the process, with only the members this app
// calls. Writes merge, server timestamps resolve when written, queries order by a field; every call
// answers with a completed play-services-tasks Task.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase
import com.google.firebase.Timestamp
import java.util.TreeMap

val Firebase.firestore: FirebaseFirestore
    get() = FirebaseFirestore.getInstance()

class FirebaseFirestore private constructor() {
    /** Document path ("users/u1/bookmarks/a1") to its fields; sorted, so a collection lists by id. */
    internal val documents = TreeMap<String, Map<String, Any?>>()
    private var lastTimestamp = Timestamp(0, 0)

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath)

    /** The write time, strictly increasing so that later writes order after earlier ones. */
    internal fun serverTimestamp(): Timestamp {
        val now = Timestamp.now()
        lastTimestamp = if (now > lastTimestamp) now else Timestamp(lastTimestamp.seconds, lastTimestamp.nanoseconds + 1)
        return lastTimestamp
    }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}

class FieldValue private constructor() {
    companion object {
        @JvmStatic
        fun serverTimestamp(): FieldValue = FieldValue()
    }
}

/** The app writes only with merge(): fields the data does not name stay in the document. */
class SetOptions private constructor() {
    companion object {
        @JvmStatic
        fun merge(): SetOptions = SetOptions()
    }
}

class DocumentSnapshot internal constructor(val data: Map<String, Any?>?) {
    fun exists(): Boolean = data != null
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)

open class Query internal constructor(
    internal val db: FirebaseFirestore,
    internal val path: String,
    private val orderField: String? = null,
    private val direction: Direction = Direction.ASCENDING,
) {
    enum class Direction { ASCENDING, DESCENDING }

    fun orderBy(field: String, direction: Direction): Query = Query(db, path, field, direction)

    /** Documents lacking the order field are left out, as Firestore does. */
    fun get(): Task<QuerySnapshot> {
        val docs = synchronized(db) {
            db.documents.filterKeys { it.substringBeforeLast('/') == path }.values.toList()
        }
        val field = orderField ?: return Tasks.forResult(QuerySnapshot(docs.map { DocumentSnapshot(it) }))
        val byField = Comparator<Map<String, Any?>> { a, b ->
            @Suppress("UNCHECKED_CAST")
            compareValues(a[field] as Comparable<Any>?, b[field] as Comparable<Any>?)
        }
        val sorted = docs.filter { field in it }
            .sortedWith(if (direction == Direction.DESCENDING) byField.reversed() else byField)
        return Tasks.forResult(QuerySnapshot(sorted.map { DocumentSnapshot(it) }))
    }
}

class CollectionReference internal constructor(db: FirebaseFirestore, path: String) : Query(db, path) {
    fun document(documentPath: String): DocumentReference = DocumentReference(db, "$path/$documentPath")
}

class DocumentReference internal constructor(private val db: FirebaseFirestore, private val path: String) {
    fun collection(collectionPath: String): CollectionReference = CollectionReference(db, "$path/$collectionPath")

    @Suppress("UNUSED_PARAMETER")
    fun set(data: Map<String, Any?>, options: SetOptions): Task<Void> {
        synchronized(db) {
            val stamp = db.serverTimestamp()
            val written = data.mapValues { (_, value) -> if (value is FieldValue) stamp else value }
            db.documents[path] = db.documents[path].orEmpty() + written
        }
        return Tasks.forResult(null)
    }

    fun delete(): Task<Void> {
        synchronized(db) { db.documents.remove(path) }
        return Tasks.forResult(null)
    }

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(synchronized(db) { db.documents[path] }))
}
