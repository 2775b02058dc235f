/*
 * Shared constants: the id used for posted notifications and the service's class name.
 */
package com.Drarorel.Notification;

public class HandlerUtil {
    public static int notification_id = 19172439;
    public static String NotificationService = NotificationService.class.getName();
}
