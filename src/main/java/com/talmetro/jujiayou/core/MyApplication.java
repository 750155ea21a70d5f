/*
 * Application that builds one instance of each manager at start-up and hands them out by class.
 * onCreate sets the static instance and the main-thread handler before creating managers, because
 * managers reach both through BaseManager during their own creation. Managers live in an
 * insertion-ordered map keyed by concrete class. createManagers makes three passes over it: field
 * injection for all managers, then onManagerCreate for all, then onAllManagerCreated for all.
 * Activities also call injectManager to receive their manager fields.
 */
package com.talmetro.jujiayou.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.talmetro.jujiayou.core.manager.FavoritesManager;
import com.talmetro.jujiayou.core.manager.NetworkManager;
import com.talmetro.jujiayou.core.manager.cache.CacheManager;
import com.talmetro.jujiayou.core.manager.card.CardManager;
import com.talmetro.jujiayou.core.manager.house.HouseManager;
import com.talmetro.jujiayou.core.manager.map.LocationManager;
import com.talmetro.jujiayou.core.manager.message.MessageManager;
import com.talmetro.jujiayou.core.manager.message.MessageNotificationManager;
import com.talmetro.jujiayou.core.manager.order.LandlordOrderManager;
import com.talmetro.jujiayou.core.manager.order.TenantOrderManager;
import com.talmetro.jujiayou.core.manager.pay.alipay.AlipayManager;
import com.talmetro.jujiayou.core.manager.push.PushManager;
import com.talmetro.jujiayou.core.manager.setting.SettingManager;
import com.talmetro.jujiayou.core.manager.thirdparty.TPManager;
import com.talmetro.jujiayou.core.manager.user.UserManager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class MyApplication extends Application {

    /**
     * 标注需要注入管理器的字段（可以是私有字段），由 injectManager 按字段类型填入
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Manager {
    }

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static MyApplication instance;
    /**
     * 主线程 Handler
     */
    public static Handler HANDLER;
    /**
     * 主界面是否存活，由 MainActivity 维护
     */
    public boolean isMainOn;

    /**
     * Insertion order here is the order of each lifecycle pass; adding a class again would replace
     * its instance but keep its first position.
     */
    private final Map<Class<? extends BaseManager>, BaseManager> managers = new LinkedHashMap<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        HANDLER = new Handler(Looper.getMainLooper());
        PathConfig.onAppStart();
        // ImageLoader（com.normetec.library.imageloader）为懒加载单例，无需初始化
        SDKInitializer.initialize(this);
        createManagers();
    }

    /**
     * 在主线程中创建全部管理器：创建 -> 注入 -> onManagerCreate（UserManager 最先） -> onAllManagerCreated
     */
    private void createManagers() {
        // UserManager 必须第一个：其它管理器在 onManagerCreate 中就会读取用户
        addManager(new UserManager());
        addManager(new SettingManager());
        addManager(new NetworkManager());
        addManager(new CacheManager());
        addManager(new FavoritesManager());
        addManager(new CardManager());
        addManager(new HouseManager());
        addManager(new LocationManager());
        addManager(new MessageManager());
        addManager(new MessageNotificationManager());
        addManager(new AlipayManager());
        addManager(new TenantOrderManager());
        addManager(new LandlordOrderManager());
        addManager(new PushManager());
        addManager(new TPManager());

        // All managers are injected before any onManagerCreate runs, so a manager may hold
        // references to others that have not yet run their own creation.
        for (BaseManager manager : managers.values()) {
            injectManager(manager);
        }
        for (BaseManager manager : managers.values()) {
            manager.onManagerCreate(this);
        }
        for (BaseManager manager : managers.values()) {
            manager.onAllManagerCreated();
        }
    }

    private void addManager(BaseManager manager) {
        // Keyed by getClass(), so lookups need the exact concrete class.
        managers.put(manager.getClass(), manager);
    }

    @SuppressWarnings("unchecked")
    public <M extends BaseManager> M getManager(Class<M> cls) {
        M manager = (M) managers.get(cls);
        // A superclass, an interface or an unregistered class finds nothing here and throws.
        if (manager == null) {
            throw new IllegalArgumentException("未注册的管理器：" + cls.getName());
        }
        return manager;
    }

    /**
     * 为对象（及其父类）中所有 @Manager 字段注入对应的管理器
     */
    public void injectManager(Object target) {
        // Walks the class chain up to Object, so inherited @Manager fields are filled too.
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (field.isAnnotationPresent(Manager.class)) {
                    field.setAccessible(true);
                    try {
                        // The field's declared type is the lookup key; a type that is not a
                        // BaseManager subclass makes asSubclass throw ClassCastException, and an
                        // unregistered one makes getManager throw IllegalArgumentException.
                        field.set(target, getManager(field.getType().asSubclass(BaseManager.class)));
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
