/*
 * Declares the keys kept in the app's private preferences; MyPrefs_ supplies typed readers and
 * writers for each.
 */
package cn.elvatia.police.base;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value=SharedPref.Scope.UNIQUE)
public interface MyPrefs {

    boolean remember();

    String username();

    String password();

    String mobile();

    String nickname();

    String carNo();

    String carType();

    String vin();

}
