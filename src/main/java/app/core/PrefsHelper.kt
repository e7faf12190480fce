/*
 * Reads and writes one SharedPreferences file named after the package with a "_preferences"
 * suffix, looking keys up from string resource ids. Every accessor goes through getPreferences,
 * which opens the file once and caches it for all later calls, whatever Context is passed.
 * createListPreference binds a settings ListPreference to that storage and routes its changes to a
 * listener.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.ListPreference

import app.billing.TaggedDispatcher

import com.lb.lwp_plus.activities.main.MainActivity
import preferences.ListPreferenceValueListener

object PrefsHelper
{
    // Volatile so a value stored inside the synchronized block in getPreferences is seen by other
    // threads on the unlocked first check.
    @Volatile
    private var prefs : SharedPreferences? = null

    private fun getPreference(context: Context, preferenceKey: Int) : String =
        context.getString(preferenceKey)

    fun getBooleanPref(prefKeyResId: Int, context: Context, defaultResId: Int) : Boolean =
        getPreferences( context )
            .getBoolean(
                getPreference(context, prefKeyResId),
                context.resources.getBoolean(defaultResId)
            )

    // Double-checked locking: the second null check inside synchronized stops two threads that
    // both saw null from each storing their own instance.
    fun getPreferences(context: Context) : SharedPreferences =
        prefs ?: synchronized(this){
            prefs ?: context
                .getSharedPreferences(
                    context.packageName + "_preferences",
                    Context.MODE_PRIVATE
                ).also {
                    prefs = it
                }
        }

    fun getIntPref(prefKeyResId: Int, context: Context, defaultValue : Int) : Int =
        getPreferences( context )
            .getInt(
                getPreference(context, prefKeyResId),
                defaultValue
            )

    // Returns null when the key is absent, so a stored -1 can be told apart from no value; -1L is
    // never returned for a missing key.
    fun getLongPref(prefKeyResId: Int, context: Context) : Long? {
        val key = getPreference(context, prefKeyResId)
        return getPreferences(context).run {
                if (contains(key))
                    getLong(key, -1L)
                else null
            }
    }

    fun getStringPref(context: Context, prefKeyResId: Int, defaultValue : String?) : String? =
        getPreferences( context )
            .getString(
                getPreference(context, prefKeyResId),
                defaultValue
            )

    fun createListPreference(
        fragment : MainActivity.PrefsFragment,
        prefKeyId : Int,
        entries : Array<String>,
        values: Array<String>,
        defaultValue : String,
        valueListener: ListPreferenceValueListener
    ): ListPreference {
        val key = fragment.getString(prefKeyId)
        // Both lookups use !!, so the fragment must be attached and must contain a ListPreference
        // with this key, or a NullPointerException is thrown.
        val listPreference = fragment
            .findPreference<ListPreference>(key)
        val pref = getPreferences(fragment.activity!!)
                                    .getString(key, null )

        listPreference!!.setDefaultValue(defaultValue)
        // "%s" makes the summary show the label of the selected entry.
        listPreference.summary = "%s"

        // defaultValue becomes the value only when nothing is stored yet, so a saved choice is kept.
        if (pref == null)
            listPreference.value = defaultValue


        listPreference.entryValues = values

        listPreference.entries = entries
        listPreference.onPreferenceChangeListener = TaggedDispatcher(
            valueListener,
            key,
            9
        )

        return listPreference
    }

    fun putBooleanPref(context : Context, value : Boolean, prefKeyResId: Int)
    { getPreferences(context)
            .edit()
            .putBoolean(
                getPreference(context, prefKeyResId),
                value
            )
            .apply()
    }

    // Stores the enum's name, or a null string when value is null.
    fun putEnumPref(context : Context, prefKeyResId: Int, value : Enum<*>?)
    { putStringPref(context, prefKeyResId, value?.name) }

    fun putLongPref(context : Context, prefKeyResId: Int, value : Long)
    { getPreferences(context)
            .edit()
            .putLong(
                getPreference(context, prefKeyResId),
                value
            )
            .apply()
    }

    // Unlike the other writers, takes the raw key string rather than a resource id.
    fun removePreference(context : Context, key : String)
    { getPreferences(context)
        .edit()
        .remove(key)
        .apply()
    }

    private fun putStringPref(context : Context, prefKeyResId: Int, preferenceValue : String?)
    { getPreferences(context)
        .edit()
        .putString(
            getPreference(context, prefKeyResId),
            preferenceValue
        )
        .apply()
    }
}
