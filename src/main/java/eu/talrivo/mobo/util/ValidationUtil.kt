/*
 * These checks return true when input fails: an email that does not match the pattern, a null or
 * blank string, or a null or empty password.
 */
package eu.talrivo.mobo.util

import android.util.Patterns

class ValidationUtil {

    companion object {
        fun validateInputEmail(email: String): Boolean {
            return !(Patterns.EMAIL_ADDRESS.matcher(email).matches())
        }

        fun validateInputString(text: String?): Boolean {
            return (text?.trim().isNullOrEmpty())
        }

        fun validatePassword(text: String?): Boolean {
            return (text.isNullOrEmpty())
        }

    }
}
