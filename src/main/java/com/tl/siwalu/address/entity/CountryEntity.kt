/*
 * Holds one country's code, name, pinyin and coordinates, and gives an indexable list its name as
 * the field to sort and group by.
 */
package com.tl.siwalu.address.entity

import me.yokeyword.indexablerv.IndexableEntity
import java.io.Serializable

data class CountryEntity(var code: String? = null,
                         var name: String? = null,
                         var pinyin: String? = null,
                         var lat: Double? = null,
                         var lng: Double? = null) : Serializable, IndexableEntity {
    override fun getFieldIndexBy(): String {
        // A null name indexes as an empty string.
        return name ?: ""
    }

    override fun setFieldIndexBy(indexField: String?) {
        name = indexField ?: ""
    }

    override fun setFieldPinyinIndexBy(pinyin: String?) {
        this.pinyin = pinyin ?: ""
    }
}
