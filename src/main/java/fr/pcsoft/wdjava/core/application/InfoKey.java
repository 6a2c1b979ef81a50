package fr.pcsoft.wdjava.core.application;
public enum InfoKey { BUILD }
