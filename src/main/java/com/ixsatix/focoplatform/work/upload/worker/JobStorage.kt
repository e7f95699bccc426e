/*
 * Keeps serialized jobs by id; getAll returns the stored strings, not the ids.
 */
package com.ixsatix.focoplatform.work.upload.worker

interface JobStorage  {

    fun put(id:String,value:String)

    fun save(id:String,value:String)

    fun remove(id:String)

    fun getAll():Set<String>
}
