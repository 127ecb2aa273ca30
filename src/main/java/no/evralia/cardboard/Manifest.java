/*
 * Exposes the application's custom permission name as a compile-time string constant.
 */
package no.evralia.cardboard;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "no.evralia.parko.europark.permission.C2D_MESSAGE";
  }
}
