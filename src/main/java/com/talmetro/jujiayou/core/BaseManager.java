package com.talmetro.jujiayou.core;

import android.os.Handler;

/**
 * 管理器基类：由 MyApplication 在主线程中创建（单例），先注入 @MyApplication.Manager 字段，
 * 再依次调用 onManagerCreate 与 onAllManagerCreated
 */
public abstract class BaseManager {
    protected Logger logger = new Logger(this);

    protected MyApplication getApplication() {
        return MyApplication.getInstance();
    }

    protected Handler getHandler() {
        return MyApplication.HANDLER;
    }

    public abstract void onManagerCreate(MyApplication application);

    /**
     * 所有管理器的 onManagerCreate 都调用完之后调用
     */
    public void onAllManagerCreated() {
    }
}
