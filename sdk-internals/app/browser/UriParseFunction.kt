/*
 * Exposes Uri.parse as a one-argument function value, shared through PARSER.
 */
package app.browser

import android.net.Uri
import kotlin.jvm.internal.FunctionReferenceImpl

class UriParseFunction(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(arity, owner, name, signature, flags), (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        // An argument that is not a String, and not null, fails the cast with ClassCastException.
        return Uri.parse(value as String?)
    }

    companion object {
        @JvmField
        val PARSER = UriParseFunction(1, Uri::class.java, "parse", "parse(Ljava/lang/String;)Landroid/net/Uri;", 0)
    }
}
