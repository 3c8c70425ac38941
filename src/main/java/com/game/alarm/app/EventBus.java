package com.game.alarm.app;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 进程内事件总线。post 把事件同步交给每个已注册对象的 public onEvent(事件类型) 方法；
 * 没有匹配方法的对象收不到该事件。
 */
public class EventBus
{
    /**
     * Registration order is delivery order.
     */
    private static final List<Object> subscribers = new ArrayList<Object>();

    public static synchronized void register(Object subscriber)
    {
        // contains uses equals, so an object equal to one already present is not added twice.
        if (!subscribers.contains(subscriber))
            subscribers.add(subscriber);
    }

    public static synchronized void unregister(Object subscriber)
    {
        subscribers.remove(subscriber);
    }

    public static void post(Object event)
    {
        List<Object> targets;
        synchronized (EventBus.class)
        {
            // Handlers run outside the lock on this copy, so they may register or unregister
            // during delivery, and those changes apply from the next post.
            targets = new ArrayList<Object>(subscribers);
        }
        for (Object subscriber : targets)
        {
            // getMethods lists public methods, inherited ones included. An onEvent(Object) matches
            // every event, and several matching overloads are all called.
            for (Method method : subscriber.getClass().getMethods())
            {
                Class<?>[] types = method.getParameterTypes();
                if ("onEvent".equals(method.getName()) && types.length == 1 && types[0].isInstance(event))
                {
                    try
                    {
                        method.invoke(subscriber, event);
                    }
                    catch (IllegalAccessException e)
                    {
                        throw new IllegalStateException(e);
                    }
                    catch (InvocationTargetException e)
                    {
                        // The handler's own exception is rethrown wrapped, which also stops
                        // delivery to the remaining subscribers.
                        throw new RuntimeException(e.getCause());
                    }
                }
            }
        }
    }
}
