/*
 * Converts InventoryProduct objects to and from flat JSON objects for Gson, which uses it once it
 * is registered as a type adapter. Only productId and quantity go into the JSON, so after a round
 * trip customerId, missionId and questionId are back at their default of zero.
 */
package com.evvidor.handy.mission.inventory

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.evvidor.handy.mission.models.InventoryProduct
import java.lang.reflect.Type

class InventoryProductGsonSerializer : JsonSerializer<InventoryProduct>, JsonDeserializer<InventoryProduct> {

    override fun serialize(src: InventoryProduct?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val jsonInventoryProduct = JsonObject()

        jsonInventoryProduct.addProperty("productId", src?.productId)
        jsonInventoryProduct.addProperty("quantity", src?.quantity)

        return jsonInventoryProduct
    }

    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): InventoryProduct {
        // The cast throws ClassCastException for any element that is not a JSON object. A missing
        // key makes get return null, and reading a number from it then fails with an exception.
        val jsonInventoryProduct = json as JsonObject
        return InventoryProduct(
                jsonInventoryProduct.get("productId").asLong,
                jsonInventoryProduct.get("quantity").asInt)
    }
}
