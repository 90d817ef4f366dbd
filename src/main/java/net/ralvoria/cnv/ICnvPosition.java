/*
 * Read-only view of a CNV's chromosome, start, end and type, implemented by CnvQuery.
 */
package net.ralvoria.cnv;

import net.ralvoria.cnv.model.SvType;

public interface ICnvPosition {

    String getChr();

    Integer getStart();

    Integer getEnd();

    SvType getSvType();
}
