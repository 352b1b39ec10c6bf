/*
 * Empty class with no fields or methods.
 */
package resources;

public class ResourceLocator {
  
}
