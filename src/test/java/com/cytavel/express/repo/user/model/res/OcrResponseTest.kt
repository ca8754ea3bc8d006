package com.cytavel.express.repo.user.model.res

import com.cytavel.hitchplatform.data.AesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The driver-auth pages read the gateway's encrypted OCR answers through these decoders. */
@RunWith(RobolectricTestRunner::class)
class OcrResponseTest {

    @Test
    fun aLicenceAnswerIsReadIntoTheFieldsThePagesTake() {
        val payload = AesUtils.encryptCbcMode("""{"name":"张三","number":"310101199001011234","vehicleType":"C1","validEndDate":1893456000000}""")

        val info = OcrInfo.convert(OcrGetResponse.convert(payload)!!)

        assertEquals("张三", info.name)
        assertEquals("C1", info.vehicleType)
        assertEquals(1893456000000L, info.validEndDate)
    }

    @Test
    fun aVehicleLicenceAnswerKeepsPlateAndVin() {
        val text = OcrGetResponse.convertToString(AesUtils.encryptCbcMode("""{"plateNum":"沪A12345","vin":"LSV123"}"""))!!

        val info = OcrH5VehicleInfo.convert(OcrGetResponse.stringConvertToModel<OcrVehicleLicenceResponse>(text)!!)

        assertEquals("沪A12345", info.plateNum)
        assertEquals("LSV123", info.vin)
    }

    @Test
    fun anAnswerThatDoesNotDecryptGivesNothing() {
        assertNull(OcrGetResponse.convert("not encrypted"))
    }
}
