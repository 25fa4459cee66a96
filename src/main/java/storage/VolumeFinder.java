/*
 * Finds the storage volume that sits on an SD card and returns it wrapped in a VolumeInfoHolder,
 * or null when none is found. SdkVersions picks one access path, checked in order: the framework
 * StorageManager volumes, the inner wrapper's SD card lookup, a legacy hook, or reflection through
 * RefMethod fields held by nested classes. If no path applies, AppException is thrown. The
 * reflection path asks each volume for its disk and then asks that disk whether it is SD.
 */
package storage;

import android.content.Context;
import android.os.storage.DiskInfo;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.os.storage.VolumeInfo;

import com.oplus.inner.os.storage.StorageManagerWrapper;
import com.oplus.inner.os.storage.VolumeInfoWrapper;
import com.oplus.utils.reflect.MethodName;
import com.oplus.utils.reflect.RefClass;
import com.oplus.utils.reflect.RefMethod;

import errors.AppException;
import errors.SdkVersions;

import java.util.HashMap;
import java.util.List;

import lombok.SneakyThrows;

public abstract class VolumeFinder
{
    private static final HashMap volumeCache = new HashMap();
    private static final HashMap pathCache = new HashMap();

    public VolumeFinder()
    {
    }

    @SneakyThrows
    public static VolumeInfoHolder findSdCardVolume(Context context)
    {
        if(SdkVersions.useFrameworkApi()){
            StorageManager storageManager = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
            for(VolumeInfo info : storageManager.getVolumes()){
                VolumeInfoHolder volumeinfoholder = new VolumeInfoHolder(info);
                // The first SD volume in getVolumes order is returned; later ones are ignored.
                if(volumeinfoholder.isSd2())
                    return volumeinfoholder;
            }
            return null;
        }
        if(SdkVersions.useInnerWrapper())
        {
            VolumeInfoWrapper sdCardVolumeInfo = StorageManagerWrapper.getSDCardVolumeInfo();
            if(sdCardVolumeInfo != null){
                return new VolumeInfoHolder(sdCardVolumeInfo);
            }
        }else
        if(SdkVersions.useLegacyApi())
        {
            Object legacyVolume = legacySdCardVolume();
            if(legacyVolume != null){
                return new VolumeInfoHolder(legacyVolume);
            }
        }else
        {
            // With no access path enabled the method throws instead of returning null.
            if(!SdkVersions.useReflection())
                throw new AppException();
            StorageManager storageManager = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
            List list = (List)StorageManagerMethods.getVolumes.call(storageManager);
            for(int i = 0; i < list.size(); i++)
            {
                Object obj = DiskMethods.getDisk.call(list.get(i));
                // Volumes with no disk are skipped before isSd is called on the disk.
                if(obj != null && ((Boolean)SdCardMethods.isSd.call(obj)).booleanValue()){
                    return new VolumeInfoHolder(list.get(i));
                }
            }
        }
        return null;
    }

    private static Object legacySdCardVolume(){
        return null;
    }

    /**
     * The static initializer hands these fields to RefClass.load against StorageManager; the
     * MethodName annotation gives getVolumeList a name and two int parameter types.
     */
    private abstract static class StorageManagerMethods {
        static  {
            RefClass.load(StorageManagerMethods.class, StorageManager.class);
        }

        private static RefMethod<List<Object>> getVolumes;

        private static RefMethod<String[]> getVolumePaths;

        @MethodName(name = "getVolumeList", params = {int.class, int.class})
        private static RefMethod<StorageVolume[]> getVolumeList;

        private static RefMethod<String> getVolumeState;

        private static RefMethod<Boolean> isFileEncryptedNativeOnly;
    }

    /**
     * Holds the getDisk handle that the reflection path calls on each volume object.
     */
    private abstract static class DiskMethods {
        static  {
            RefClass.load(DiskMethods.class, VolumeInfo.class);
        }

        private static RefMethod<Object> getDisk;
    }


    /**
     * Holds the isSd handle, called on the disk object that getDisk returns.
     */
    private abstract static class SdCardMethods {
        static  {
            RefClass.load(SdCardMethods.class, DiskInfo.class);
        }

        private static RefMethod<Boolean> isSd;
    }
}
