/*
 * An Activity that reads an array of PermissionsEnum from the "permissionArray" intent extra and
 * logs the name of each. requestPermission checks READ_CONTACTS. If it is already granted, the
 * activity finishes at once. Otherwise it asks under REQUEST_CODE, and onRequestPermissionsResult
 * finishes on a grant or shows a toast on a denial.
 */
package com.fenririo.wakelibrary.tools

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.Log
import android.widget.Toast

class PermissionsUntil : Activity() {

    /**
     * Tags the READ_CONTACTS request so its answer can be picked out in
     * onRequestPermissionsResult.
     */
    private val REQUEST_CODE = 606

     var premissionList = listOf(
        android.Manifest.permission.CAMERA,
        android.Manifest.permission.READ_CONTACTS,
        android.Manifest.permission.READ_EXTERNAL_STORAGE,
        android.Manifest.permission.SEND_SMS,
        android.Manifest.permission.READ_CALENDAR
    )


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives null, so the loop is skipped and the activity simply stays open.
        val permissions  = intent.getSerializableExtra("permissionArray") as Array<PermissionsEnum>?

        permissions?.let {
            it.forEach {
                choosePermissions(it)
            }
        }

    }


    /**
     * Only logs the name; no permission is requested for either value.
     */
    private fun choosePermissions(permission: PermissionsEnum) {
        when (permission) {
            PermissionsEnum.INTERNET -> {
                Log.d("Permissions", "INTERNET")
            }
            PermissionsEnum.Camera -> {
                Log.d("Permissions", "CAMERA")
            }
        }
    }

    fun requestPermission() {
        // When already granted there is nothing to ask, so the activity closes; otherwise the
        // system dialog opens and the answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) ==
            PackageManager.PERMISSION_GRANTED) {
            finish()
        } else {
            ActivityCompat.requestPermissions(this,
                arrayOf(android.Manifest.permission.READ_CONTACTS), REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray) {
        // Results with other request codes are ignored. Only the first permission and its result
        // are checked; an interrupted request brings none and counts as a denial.
        if (requestCode == REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                permissions[0] == android.Manifest.permission.READ_CONTACTS) {
                Toast.makeText(this, "permission       granted", Toast.LENGTH_SHORT).show()
                finish()
            } else {
                // On denial the activity stays open, unlike the granted path, which finishes it.
                Toast.makeText(this, "permission denied", Toast.LENGTH_SHORT).show()
            }
        }
    }

}
