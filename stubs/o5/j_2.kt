// Stand-in for Firebase In-App Messaging's FirebaseInAppMessagingDisplayCallbacks under its obfuscated name o5.j_2.
package o5

interface j_2
