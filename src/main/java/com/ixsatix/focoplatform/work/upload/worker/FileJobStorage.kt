/*
 * Keeps job strings as one JSON object per storage id, in a file under the current user's queue
 * directory. Each put or remove reads the whole file into a map, changes one entry and writes the
 * whole map back. Read or write errors are printed and otherwise ignored, and a failed read counts
 * as an empty store.
 */
package com.ixsatix.focoplatform.work.upload.worker

import com.google.gson.Gson
import com.ixsatix.shadowinterface.manager.ShadowManager
import com.evrinia.daydaytobusiness.refactor.AppConfig
import java.io.File

class FileJobStorage(
    val id: String
) : JobStorage {

    private val gson by lazy {
        Gson()
    }


    private fun saveAll(data: Map<String, String>) {
        try {
            gson.toJson(data).let { writeFile(it) }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun writeFile(s: String) {
        getFile().writeText(s)
    }

    private fun readAll(): MutableMap<String, String> {
        return try {
            getFile().readText().let {
                // A freshly created empty file becomes an empty map without calling Gson.
                if (it.isEmpty()) mutableMapOf() else gson.fromJson(it, Map::class.java) as MutableMap<String, String>
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mutableMapOf()
        }
    }

    fun getFile(): File {
        return ShadowManager.getUserBridge().userId.let {
            // Example: queueDir "q/", user "7" and id "jobs" give q/7/jobs; the file and its
            // folders are created on first use.
            File(AppConfig.getInstance().queueDir + it + "/" + id)
        }.apply {
            if (!exists()) {
                parentFile.mkdirs()
                createNewFile()
            }
        }
    }

    override fun put(id: String, job: String) {
        val data = readAll()
        data.put(id, job)
        saveAll(data)
    }

    override fun remove(id: String) {
        val all = readAll()
        all.remove(id)
        saveAll(all)
    }

    override fun getAll() = mutableSetOf<String>().apply {
        readAll().values.forEach { add(it) }
    }

    override fun save(id: String, job: String) {
        put(id, job)
    }
}
