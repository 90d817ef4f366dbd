/*
 * Carries a text message with an optional error flag; Jackson leaves out fields that are null or
 * empty when serializing.
 */
package am.ralvoria.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class MessageCarrier {

	@Nullable
	private String text;
	@Nullable
	private Boolean error;
	
	
	/**
	 * Leaves error null, so the serialized form holds only the text.
	 */
	public MessageCarrier(String message) {
		this.text = message;
	}
}
