/*
 * Captures the generic type BaseData<ArrayList<String>> as a Gson TypeToken for deserialising at
 * runtime.
 */
package com.priberix.dms.adapter.helper.takeorder

import com.priberix.dms.model.BaseData
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

class GrabOrderResultType internal constructor() : TypeToken<BaseData<ArrayList<String>>>()
