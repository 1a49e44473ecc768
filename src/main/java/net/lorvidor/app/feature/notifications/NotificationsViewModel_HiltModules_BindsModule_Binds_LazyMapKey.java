/*
 * Holds NotificationsViewModel's fully qualified name, the String key that its @LazyClassKey map
 * entries use.
 */
package net.lorvidor.app.feature.notifications;

public final class NotificationsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "net.lorvidor.app.feature.notifications.NotificationsViewModel";

  static NotificationsViewModel keepFieldType;
}
