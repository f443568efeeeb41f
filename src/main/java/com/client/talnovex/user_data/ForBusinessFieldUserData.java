package com.client.talnovex.user_data;

/**
 * The user's saved answers to a service's form, kept as JSON by ForBusinessFieldUserDataShManager.
 */
public class ForBusinessFieldUserData {
}
