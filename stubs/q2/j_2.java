// Stands in for Firebase Cloud Messaging's topic holder, handed to FirebaseMessaging's subscribe.
package q2;

public final class j_2 {

    public final String name;

    public j_2(String name) {
        this.name = name;
    }
}
