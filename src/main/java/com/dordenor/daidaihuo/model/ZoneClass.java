/*
 * Plain field holder for a zone entry; it exposes no accessors.
 */
package com.dordenor.daidaihuo.model;

public class ZoneClass {


    protected int	zid;
    protected String name;
    protected String	description;
    protected int pid;
}
