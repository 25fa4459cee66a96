/*
 * Makes an ISpecialPermissionBuilder binder interface Parcelable so it can travel in an Intent
 * extra, and each interface method forwards to the wrapped instance. writeToParcel writes only the
 * binder. The Parcel constructor reads that binder back and turns it into an interface with
 * Stub.asInterface, so calls made in the receiving activity reach the original object.
 */
package com.oplus.screenrecorder.permission

import android.content.Intent
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable

class SpecialPermissionBuilder(private val builder: ISpecialPermissionBuilder) :
    Parcelable, ISpecialPermissionBuilder {

    constructor(parcel: Parcel) : this(
        ISpecialPermissionBuilder.Stub.asInterface(
            parcel.readStrongBinder()
        )
    )

    override fun asBinder(): IBinder {
        return builder.asBinder()
    }

    override fun getDialogTitle(): String? {
        return builder.getDialogTitle()
    }

    override fun getDialogContent(): String? {
        return builder.getDialogContent()
    }

    override fun getJumpIntent(): Intent? {
        return builder.getJumpIntent()
    }

    override fun hasPermission(): Boolean {
        return builder.hasPermission()
    }

    override fun onGetResult(ret: Boolean) {
        builder.onGetResult(ret)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the binder is written, so any state the object holds stays behind that binder.
        dest.writeStrongBinder(builder.asBinder())
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR because Parcelable rebuilds objects through a static field
     * with that name.
     */
    companion object CREATOR : Parcelable.Creator<SpecialPermissionBuilder> {
        override fun createFromParcel(parcel: Parcel): SpecialPermissionBuilder {
            return SpecialPermissionBuilder(
                parcel
            )
        }

        override fun newArray(size: Int): Array<SpecialPermissionBuilder?> {
            return arrayOfNulls(size)
        }
    }
}
