/*
 * Declares RemoteClient, a package-private class with no members.
 */
package com.android.implementationprovider;

class RemoteClient {

}
