/*
 * Holds two optional flags, imported and population, built through Lombok's builder or
 * constructors; either flag may be null.
 */
package am.ralvoria.dto;

import jakarta.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class V2SDbSampleStatusCarrier {

    @Nullable private Boolean imported;
    @Nullable private Boolean population;

}
