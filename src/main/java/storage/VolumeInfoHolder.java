/*
 * Wraps one storage volume and reports its filesystem UUID and whether it is on an SD card. The
 * constructor keeps the object as a framework VolumeInfo or as an untyped wrapper, depending on
 * SdkVersions. Each getter makes the same choice again, so a holder has to be read under the
 * SdkVersions state it was built with.
 */
package storage;

import android.os.storage.DiskInfo;
import android.os.storage.VolumeInfo;

import com.oplus.inner.os.storage.VolumeInfoWrapper;

import errors.AppException;
import errors.SdkVersions;

import lombok.SneakyThrows;

public class VolumeInfoHolder
{
    private VolumeInfo volumeInfo;
    private Object wrapperInfo;

    VolumeInfoHolder(Object obj)
    {
        if(SdkVersions.useFrameworkApi())
        {
            volumeInfo = (VolumeInfo)obj;
        } else
        {
            wrapperInfo = obj;
        }
    }

    private static Object legacyFsUuid(Object obj)
    {
        return null;
    }

    private static Object legacyIsSd(Object obj)
    {
        return null;
    }

    @SneakyThrows
    public String getFsUuid2()
    {
        if(SdkVersions.useFrameworkApi())
            return volumeInfo.getFsUuid();
        if(SdkVersions.useInnerWrapper())
            return ((VolumeInfoWrapper)wrapperInfo).getFsUuid();
        if(SdkVersions.useLegacyApi())
            return (String)legacyFsUuid(wrapperInfo);
        else
            throw new AppException();
    }

    @SneakyThrows
    public boolean isSd2()
    {
        boolean flag1;
        if(SdkVersions.useFrameworkApi())
        {
            boolean flag;
            // A volume with no disk counts as not SD.
            DiskInfo disk = volumeInfo.getDisk();
            if(disk != null)
                flag = disk.isSd();
            else
                flag = false;
            return flag;
        }
        if(SdkVersions.useInnerWrapper())
            flag1 = ((VolumeInfoWrapper)wrapperInfo).isSd();
        else
        if(SdkVersions.useLegacyApi())
            flag1 = ((Boolean)legacyIsSd(wrapperInfo)).booleanValue();
        else
            throw new AppException();
        return flag1;
    }
}
