/*
 * Typed access to the private preferences file named MyPrefs. Each reader returns a field wrapper
 * for one key with its default, and edit returns a chaining editor for writing them. Reader and
 * editor must use identical key strings, since a mismatch would read and write different entries.
 */
package cn.elvatia.police.base;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class MyPrefs_
    extends SharedPreferencesHelper
{

    public MyPrefs_(Context context) {
        // Every instance, whatever context it is built from, opens the same named file, so all of
        // them see one set of values.
        super(context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE));
    }

    /**
     * A new editor is made on each call; its setters return the editor, so several keys can be
     * chained in one edit.
     */
    public MyPrefs_.MyPrefsEditor_ edit() {
        return new MyPrefs_.MyPrefsEditor_(getSharedPreferences());
    }

    public BooleanPrefField remember() {
        // An unset remember reads as false; the string keys below read as an empty string rather
        // than null when never written.
        return booleanField("remember", false);
    }

    public StringPrefField username() {
        return stringField("username", "");
    }

    public StringPrefField password() {
        return stringField("password", "");
    }

    public StringPrefField mobile() {
        return stringField("mobile", "");
    }

    public StringPrefField nickname() {
        return stringField("nickname", "");
    }

    public StringPrefField carNo() {
        return stringField("carNo", "");
    }

    public StringPrefField carType() {
        return stringField("carType", "");
    }

    public StringPrefField vin() {
        return stringField("vin", "");
    }

    public static final class MyPrefsEditor_
        extends EditorHelper<MyPrefs_.MyPrefsEditor_>
    {

        /**
         * Package-private, so editors are obtained only through edit.
         */
        MyPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> remember() {
            return booleanField("remember");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> username() {
            return stringField("username");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> password() {
            return stringField("password");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> mobile() {
            return stringField("mobile");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> nickname() {
            return stringField("nickname");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> carNo() {
            return stringField("carNo");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> carType() {
            return stringField("carType");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> vin() {
            return stringField("vin");
        }

    }

}
