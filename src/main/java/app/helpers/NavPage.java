/*
 * Integer codes for the app's pages, kept on AppState.backStack; the eight values are distinct and
 * run from 0 to 7.
 */
package app.helpers;

/**
 * The pages pushed on AppState.backStack.
 */
public final class NavPage {
    public static final int HOME = 0;
    public static final int PROFILE = 1;
    public static final int FAQ = 2;
    public static final int CONTACT_US = 3;
    public static final int MEMBER_DETAILS = 4;
    public static final int HEAD_OF_HOUSEHOLD = 5;
    public static final int MY_CARD = 6;
    public static final int TRANSACTIONS = 7;
}
