/*
 * Expands a JSON template against its "data" object, which parse stores as rootData before walking
 * the template. "{{...}}" keys and string values are resolved as data lookups. An object under
 * "childs" whose keys are "{{#if ...}}" or "{{#each ...}}" becomes an array of children, kept when
 * the condition holds or repeated per count or array item. Lookups follow dotted paths from
 * rootData or from a "$n" entry of dataPaths, the stack of items of the enclosing #each loops, so
 * every lookup needs parse to run first.
 */
package com.ixsatix.gui.protocol.core

import com.ixsatix.gui.protocol.guiLog
import org.json.JSONArray
import org.json.JSONObject

private const val CONDITION_KEY = "#if"
private const val RECURSION_KEY = "#each"
private const val CHILDS_KEY = "childs"

/**
 * 数据模板解析
 */
class DSLParse {

    // 根数据
    private var rootData: JSONObject? = null

    /**
     * 对 #if 节点表达式求值
     * 节点命名：{{#if [表达式]}}
     * @param key 节点名字
     * @param dataPaths 兄弟节点的父数组，当节点在数组的第一个元素时，用户需要取值兄弟节点值使用
     * @return 是否为真
     */
    private fun evaluateConditionKeyScript(key: String, dataPaths: ArrayList<JSONObject>?): Boolean {
        // 1.去除#if
        val realKey = key.removePrefix(CONDITION_KEY).trim()

        // 2.判断包含的判断类型
        val operator = when {
            // Two-character operators are tested before "<" and ">" because "count >= 3" also
            // contains ">". Checking ">=" first splits it into "count" and "3" rather than "count
            // " and "= 3".
            realKey.contains("==") -> {
                "=="
            }
            realKey.contains("!=") -> {
                "!="
            }
            realKey.contains(">=") -> {
                ">="
            }
            realKey.contains("<=") -> {
                "<="
            }
            realKey.contains(">") -> {
                ">"
            }
            realKey.contains("<") -> {
                "<"
            }
            else -> null
        }

        // With no known operator the condition counts as false, so the guarded child is left out.
        if (operator == null) {
            guiLog("evaluateConditionKeyScript key:$key ,operator: $operator not support ")
            return false
        }

        // 3.分离判断表达式
        val items = realKey.split(operator)
        // The left side is always a data path, and a missing value becomes the text "null" through
        // toString on a null receiver. The right side is the text between the first and second
        // occurrence of the operator.
        val leftValue = getValue(
            items[0].trim(),
            dataPaths
        ).toString()

        // The right side is a literal and is never looked up; surrounding single quotes are
        // stripped, so 'vip' compares as vip.
        var rightValue = items[1].trim()
        if (rightValue.startsWith("'") && rightValue.endsWith("'")) {
            rightValue = rightValue.substring(1, rightValue.length - 1)
        }

        guiLog("evaluateConditionKeyScript key:$key ,operator: $operator ,left: $leftValue ,right: $rightValue")
        // 判断条件是否成立
        return when(operator) {
            "==" -> {
                // Equality compares text, so a data value of 1 matches the literal 1 but not 1.0.
                leftValue == rightValue
            }
            "!=" -> {
                leftValue != rightValue
            }
            else -> {
                try {
                    // 4.值的类型转换
                    val right = rightValue.toDouble()
                    val left = leftValue.toDouble()

                    when(operator) {
                        "<" -> left < right
                        ">" -> left > right
                        "<=" -> left <= right
                        ">=" -> left >= right

                        else -> false
                    }
                } catch (e: Exception) {
                    // 收敛未支持类型转换的错误：
                    // 例如 对String类型进行 数值比较，只支持 == or != 比较
                    // 比较数值时，未转换为 Int or Double 类型
                    guiLog("evaluateConditionKeyScript key:$key ,left and right must is number")
                    false
                }
            }
        }
    }

    /**
     *  对 引用数据 节点表达式求值
     *  节点命名：{{变量名}}
     *  @param key 节点名字
     *  @param dataPaths 兄弟节点的父数组，当节点在数组的第一个元素时，用户需要取值兄弟节点值使用
     */
    private fun evaluateOperationKeyScript(key: String, dataPaths: ArrayList<JSONObject>?): String? {
        // Used for keys: the resolved value becomes the output key name, and null makes
        // parseDictionary drop the entry.
        return getValue(
            key,
            dataPaths
        )?.toString()
    }

    /**
     *  对 引用数据 节点表达式求值
     *  节点命名：{{变量名}}
     *  @param key 节点名字
     *  @param dataPaths 兄弟节点的父数组，当节点在数组的第一个元素时，用户需要取值兄弟节点值使用
     */
    private fun evaluateOperationValueScript(key: String, dataPaths: ArrayList<JSONObject>?): Any? {
        // Used for values: the result keeps its JSON type, so numbers, objects and arrays stay
        // typed when substituted.
        return getValue(
            key,
            dataPaths
        )
    }

    /**
     *  对 #each节点 表达式求值
     *  节点命名：{{#each [表达式]}}
     *  @param key 节点名字
     *  @param dataPaths 兄弟节点的父数组，当节点在数组的第一个元素时，用户需要取值兄弟节点值使用
     *  @return 返回 对象类型
     */
    private fun evaluateRecursionKeyScript(key: String, dataPaths: ArrayList<JSONObject>?): Any? {
        // 1.去除#each
        val realKey = key.removePrefix(RECURSION_KEY).trim()

        // A key without dots is a repeat count, as in "#each 3". One with dots is a data path such
        // as "$1.list", so a path needs at least two segments.
        val items = realKey.split(".")
        return if (items.size == 1) {
            // 纯数字递归
            try {
                items[0].toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                guiLog("evaluateRecursionKeyScript key:$key ,toInt error")
                null
            }
        } else {
            // 数组递归
            getValue(
                realKey,
                dataPaths
            )
        }

    }

    /**
     *  查找从属数据变量
     *  节点命名：{{$[索引] + 变量名}}
     *  @param key 节点名字
     *  @param dataPaths 兄弟节点的父数组，当节点在数组的第一个元素时，用户需要取值兄弟节点值使用
     */
    private fun getData(key: String, dataPaths: ArrayList<JSONObject>?): JSONObject? {
        // Keys not starting with "$" resolve from rootData, which throws if parse has not set it.
        return if (!key.startsWith("$")) {
            rootData!!
        } else {
            // 1.找到当前节点挂在哪一层的数据
            if (dataPaths == null || dataPaths.isEmpty()) {
                guiLog("evaluateOperationKeyScript[$] key:$key ,dataPaths is empty")
                return null
            }

            // The number after "$" counts from the outermost loop and starts at 1. "$2.name" takes
            // "2" and returns dataPaths[1], the item of the second enclosing #each.
            var firstItem = key.split(".")[0].trim()
            firstItem = firstItem.substring(1, firstItem.length)

            try {
                val index = firstItem.toInt()
                // With two entries in dataPaths, "$1" and "$2" pass this check and "$3" is
                // rejected here.
                if (dataPaths.size < index) {
                    // 找的超过深度 非法到节点
                    guiLog("evaluateOperationKeyScript[$] key:$key index:$index ,dataPaths.size=${dataPaths.size}")
                    null
                } else {
                    dataPaths[index - 1]
                }
            } catch (e: Exception) {
                e.printStackTrace()
                guiLog("evaluateOperationKeyScript[$] key:$key ,toInt error")
                null
            }
        }
    }

    /**
     * 查找目标数据
     */
    private fun getValue(key: String, dataPaths: ArrayList<JSONObject>?): Any? {
        // 1.找到当前节点挂在哪一层的数据
        val data = getData(
            key,
            dataPaths
        ) ?: return null

        // 2.返回依赖指向的数据
        val keys = key.split(".")

        // The first segment only picks the base object from getData and is never looked up, so
        // "data.title" and "x.title" both read title from rootData. Each later segment descends:
        // "[n]" indexes an array, anything else reads an object key. For example
        // "$1.images.[0].url" walks item, images, element 0, then url. An index must be its own
        // dot segment, since "images[0]" is read as one object key.
        var value: Any? = null
        keys.forEachIndexed { index, this_ ->
            if (index == 0) {
                value = data
            } else {
                // A null in the middle of the path ends the walk with null; a null from the last
                // segment is returned as is.
                if (value == null) {
                    guiLog("getValue[Value] this:$key key:$this_ ,value is null")
                    return null
                }

                if (this_.startsWith("[") && this_.endsWith("]")) {
                    // 是数组
                    if (value is JSONArray) {
                        val realKey = this_.substring(1, this_.length - 1)
                        try {
                            value = (value as JSONArray)[realKey.toInt()]
                        } catch (e: Exception) {
                            e.printStackTrace()
                            guiLog("getValue[Array] this:$key key:$this_ ,realKey:$realKey get error")
                            return null
                        }
                    } else {
                        guiLog("getValue[Array] this:$key key:$this_ ,value not is JSONArray")
                        return null
                    }
                } else {
                    // 是对象
                    if (value is JSONObject) {
                        value = getValue(
                            (value as JSONObject),
                            this_
                        )
                    } else {
                        guiLog("getValue[JSONObject] this:$key key:$this_ ,value not is JSONObject")
                        return null
                    }
                }
            }
        }

        guiLog("$key: $value")

        return value
    }

    /**
     * 是否是 #if表达式
     * @param key 节点名字
     */
    private fun isConditionKey(key: String): Boolean {
        return key.trim().startsWith(CONDITION_KEY)
    }

    /**
     * 是否是 #each表达式
     * @param key 节点名字
     */
    private fun isRecursionKey(key: String): Boolean {
        return key.trim().startsWith(RECURSION_KEY)
    }

    /**
     * 是否是 {{}} 数据模板标识
     * @param key 节点名字
     */
    private fun isParseItem(key: String): Boolean {
        val value = key.trim()
        return value.startsWith("{{") && value.endsWith("}}")
    }

    /**
     * 获取{{}}内的数据
     */
    private fun parseItem(key: String): String {
        val value = key.trim()
        if (value.startsWith("{{") && value.endsWith("}}")) {
            return value.substring(2, value.length - 2).trim()
        }

        return key
    }

    /**
     * 解析字典数据格式
     */
    private fun parseDictionary(dsl: JSONObject, dataPaths: ArrayList<JSONObject>?): JSONObject {
        // Output keys are the literal key, or for a "{{...}}" key its resolved value. #if and
        // #each only work inside a childs object, so here they are logged and dropped.
        val dict = JSONObject()
        // Values come through the null-mapping getValue and nulls are skipped, so JSON nulls never
        // reach the output.
        dsl.keys().forEach { key ->
            val value = getValue(dsl, key)

            if (isParseItem(key)) {
                val realKey = parseItem(key)
                if (isConditionKey(realKey)) {
                    guiLog("parseDictionary[isConditionKey] key:$key parent key not support if")
                } else if (isRecursionKey(realKey)) {
                    guiLog("parseDictionary[isConditionKey] key:$key parent key not support each")
                } else {
                    // 变量对象
                    val realeKey = evaluateOperationKeyScript(realKey, dataPaths)
                    if (realeKey != null) {
                        // A key resolving to "childs" with an object value expands like a literal
                        // childs key. The array is written only when non-empty, so if every
                        // condition fails there is no childs key at all.
                        if (realeKey == CHILDS_KEY && value is JSONObject) {
                            val childs =
                                parseOperationChild(value, dataPaths)
                            if (childs.length() > 0) {
                                dict.put(CHILDS_KEY, childs)
                            }
                        } else {
                            if (value == null) return@forEach

                            // parserValue returns null only when a "{{...}}" string resolves to
                            // nothing; the key is then omitted rather than stored as null.
                            when (val realValue = parserValue(value, dataPaths)) {
                                null -> {
                                }
                                else -> dict.put(realeKey, realValue)
                            }
                        }
                    }
                }
            } else {
                // Only an object under childs holds #if/#each templates; a childs array goes
                // through parserValue and parseArray like any other array.
                if (key == CHILDS_KEY && value is JSONObject) {
                    val childs =
                        parseOperationChild(value, dataPaths)
                    if (childs.length() > 0) {
                        dict.put(CHILDS_KEY, childs)
                    }
                } else {
                    if (value == null) return@forEach

                    when (val realValue = parserValue(value, dataPaths)) {
                        null -> {
                        }
                        else -> dict.put(key, realValue)
                    }
                }
            }
        }

        return dict
    }

    /**
     * Each "{{#if ...}}" or "{{#each ...}}" key with an object value adds zero or more parsed
     * copies of that value; all other keys are ignored.
     */
    private fun parseOperationChild(child: JSONObject, dataPaths: ArrayList<JSONObject>?): JSONArray {
        val childs = JSONArray()
        child.keys().forEach { key ->
            val value = getValue(child, key)

            if (value is JSONObject && isParseItem(key)) {
                val realKey = parseItem(key)
                if (isConditionKey(realKey)) {
                    // #if 做占位符，计算条件真假，成立时输出子节点
                    if (evaluateConditionKeyScript(realKey, dataPaths)) {
                        val newChild = parseDictionary(value, dataPaths)
                        childs.put(newChild)
                    }
                } else if (isRecursionKey(realKey)) {
                    // #each 做占位符
                    // 只对数组结构递归 或者 整形递归，不支持对象递归
                    val count = evaluateRecursionKeyScript(realKey, dataPaths)
                    // A count repeats the same template with the same dataPaths, so all copies
                    // come out alike; 0 or less adds nothing.
                    if (count is Int) {
                        // 数字递归
                        for (i in (0 until count)) {
                            val newChild = parseDictionary(value, dataPaths)
                            childs.put(newChild)
                        }
                    } else if (count is JSONArray) {
                        // 数据递归
                        if (count.length() == 0 || count.get(0) !is JSONObject) {
                            guiLog("parseOperationChild isRecursionKey recursion is JSONArray,child not is JSONObject or recursion is empty")
                        } else {
                            for (i in (0 until count.length())) {
                                // A non-null dataPaths is a shared stack. The item is pushed, the
                                // template is parsed so "$n" at this depth reads it, and then it
                                // is popped so siblings and later iterations see only outer items.
                                // With no stack yet, a fresh list is made per item.
                                val newDataPaths = dataPaths ?: ArrayList()
                                val realItem = count.get(i) as? JSONObject ?: continue

                                newDataPaths.add(realItem)
                                val newChild = parseDictionary(value, newDataPaths)
                                childs.put(newChild)
                                newDataPaths.remove(realItem)
                            }
                        }
                    }
                }
            }
        }

        return childs
    }

    /**
     * 数组数据格式解析
     */
    private fun parseArray(array: JSONArray, dataPaths: ArrayList<JSONObject>?): JSONArray {
        // Only object elements are kept: [1, {"a": 2}] becomes [{"a": 2}], so strings inside
        // arrays are never resolved.
        val newArray = JSONArray()
        for (index in (0 until array.length())) {
            val value = array.get(index)

            if (value !is JSONObject) continue
            newArray.put(parseDictionary(value, dataPaths))
        }

        return newArray
    }

    /**
     * 普通数据格式解析
     * 1.递归解析子模板
     * 2.计算引用数值
     */
    private fun parserValue(value: Any, dataPaths: ArrayList<JSONObject>?): Any? {
        // Objects, arrays, strings, numbers and booleans are accepted; other types end in a
        // RuntimeException that nothing in this class catches.
        when (value) {
            is JSONObject -> {
                return parseDictionary(value, dataPaths)
            }
            is JSONArray -> {
                return parseArray(value, dataPaths)
            }
            is String -> {
                // 判断是否是 {{}} 数据模板
                if (isParseItem(value)) {
                    // Only a whole-string template such as "{{$1.count}}" is replaced, by the raw
                    // value; text with braces inside stays as is.
                    return evaluateOperationValueScript(parseItem(value), dataPaths)
                }
                return value
            }
            is Number, is Boolean -> {
                return value
            }

            else -> throw RuntimeException("parserValue [value class:${value.javaClass.simpleName} is not support,value=$value]")
        }
    }

    /**
     * 入口方法
     */
    fun parse(dslObject: JSONObject): JSONObject {
        // 解析数据解析
        val parseData = dslObject.optJSONObject("data")

        // Without a "data" object the same instance is returned untouched. Otherwise rootData is
        // replaced on every call and the whole template, "data" entry included, is walked.
        if (parseData != null) {
            rootData = parseData
            return parseDictionary(dslObject, null)
        }

        // 不存在的情况下，不需要进行解析
        return dslObject
    }

    private fun getValue(obj: JSONObject, key: String): Any? {
        // isNull is true for both a missing key and JSON null, and both become Kotlin null.
        return if (obj.isNull(key)) null else obj.opt(key)
    }
}
