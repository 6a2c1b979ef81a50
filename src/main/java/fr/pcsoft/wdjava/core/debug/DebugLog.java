package fr.pcsoft.wdjava.core.debug;
public class DebugLog {
	public static void log(String m) {}
	public static void logError(String m,Throwable e) {}
}
