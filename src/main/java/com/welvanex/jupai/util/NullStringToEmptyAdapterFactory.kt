/*
 * Gson factory that passes every non-String type back to Gson. For String it wraps Gson's usual
 * adapter so that a JSON null is read as an empty string, while writing stays unchanged.
 */
package com.welvanex.jupai.util

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads JSON null as "" for String fields; everything else is left to Gson.
 */
class NullStringToEmptyAdapterFactory : TypeAdapterFactory {

    @Suppress("UNCHECKED_CAST")
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // Returning null tells Gson this factory does not handle the type.
        if (type.rawType != String::class.java) return null
        val delegate = gson.getDelegateAdapter(this, type)
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T) = delegate.write(out, value)

            override fun read(reader: JsonReader): T {
                if (reader.peek() != JsonToken.NULL) return delegate.read(reader)
                // The null token must be consumed first, or the reader stays stuck on it.
                reader.nextNull()
                return "" as T
            }
        }
    }
}
