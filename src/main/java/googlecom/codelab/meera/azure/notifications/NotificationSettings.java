/*
 * Holds the hub name, listen connection string and sender id as public static, non-final strings,
 * so any code can read or reassign them.
 */
package googlecom.codelab.meera.azure.notifications;

public class NotificationSettings {
    public static String HubName 								= "mobileappnotifications";
    public static String HubListenConnectionString 				= "Endpoint=sb://notifications-hub.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY";
    public static String SenderId 								= "YOUR_SENDER_ID";
}
