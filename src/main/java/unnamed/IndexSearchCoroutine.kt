package unnamed

class IndexSearchCoroutine(
    val holder: SearchState,
    val output: IndexCursor,
) {
    suspend fun SequenceScope<Any?>.run() {
        val iterator = holder.source
        val values = iterator.links
        var index = iterator.head
        // Each link keeps the next index in bits 31..61; Int.MAX_VALUE ends the chain.
        while (index != Int.MAX_VALUE) {
            val next = ((values[index] shr 31) and 0x7fffffffL).toInt()
            // Set before yielding so the consumer sees the index of the element it just received.
            output.current = index
            yield(holder.source.elements[index])
            index = next
        }
    }
}
