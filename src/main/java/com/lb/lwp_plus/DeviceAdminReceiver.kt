package com.lb.lwp_plus

/** Makes this app a device admin (force-lock only), so that a double tap can lock the screen. */
class DeviceAdminReceiver : android.app.admin.DeviceAdminReceiver()
