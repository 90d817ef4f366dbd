/*
 * Holds a query interval and two required string fields alongside an optional result interval,
 * with Lombok-generated accessors, equality and both constructors.
 */
package am.ralvoria.dto;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class LiftOverResponse {
	@NotNull
	private IntervalCarrier intervalCarrierQuery;
	@NotNull
	private String from;
	@NotNull
	private String dest;
	
	/**
	 * Stays null until a result interval is assigned.
	 */
	@Nullable
	private IntervalCarrier intervalCarrierResult;
	
}
