package fr.pcsoft.wdjava.core.application;
public class ApplicationInfo { public static String getValue(InfoKey k,String d){return d;} }
