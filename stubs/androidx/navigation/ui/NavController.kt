/*
 * Stand-in for AndroidX Navigation UI's Kotlin extensions (navigation-ui-ktx, not served by the
 * registry here): NavController.navigateUp(AppBarConfiguration) = NavigationUI.navigateUp.
 */
@file:JvmName("NavControllerKt")

package androidx.navigation.ui

import androidx.navigation.NavController

fun NavController.navigateUp(appBarConfiguration: AppBarConfiguration): Boolean =
    NavigationUI.navigateUp(this, appBarConfiguration)
