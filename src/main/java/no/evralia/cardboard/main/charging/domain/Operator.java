/*
 * Keeps an operator's id, logo URL and name in final fields set once by the constructor;
 * Serializable, so it can be written as part of whatever holds it.
 */
package no.evralia.cardboard.main.charging.domain;

import java.io.Serializable;

/**
 * The company that runs a charging zone.
 */
public class Operator implements Serializable {

  public final String id;
  public final String logoUrl;
  public final String name;

  public Operator(String id, String logoUrl, String name) {
    this.id = id;
    this.logoUrl = logoUrl;
    this.name = name;
  }
}
