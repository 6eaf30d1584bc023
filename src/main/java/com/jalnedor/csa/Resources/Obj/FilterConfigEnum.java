/*
 * Lists four filter configuration constants, two suffixed with _gepumpt.
 */
package com.jalnedor.csa.Resources.Obj;

public enum FilterConfigEnum
{
    Trommel, Trommel_gepumpt, EBF, EBF_gepumpt;
}
