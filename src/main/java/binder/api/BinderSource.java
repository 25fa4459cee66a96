package binder.api;

import android.os.IBinder;

/**
 * Binder 服务获取器
 */
public interface BinderSource {

    /**
     * 获取 binder service 的地方
     *
     * @return Binder Object
     */
    IBinder getServiceBinder(String serviceName);

}
