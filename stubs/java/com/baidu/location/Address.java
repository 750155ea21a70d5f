// Stand-in for the Baidu Location SDK (com.baidu.location), which no registry serves: only the members the app calls.
package com.baidu.location;

/** A located address; the app reads only its city. */
public class Address {
    public final String city;

    public Address(String city) {
        this.city = city;
    }
}
