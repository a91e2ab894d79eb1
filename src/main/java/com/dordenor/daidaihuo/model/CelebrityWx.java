/*
 * Empty model type: it declares no fields, methods or Serializable marker.
 */
package com.dordenor.daidaihuo.model;

public class CelebrityWx {
}
