package net.ralvoria.variant;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

/**
 * dbNSFP object.
 */
@Data
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class DbnsfpCarrier {

}
