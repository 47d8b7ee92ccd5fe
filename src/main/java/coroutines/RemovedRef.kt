package coroutines

class RemovedRef(val ref: HeapNode) {
    override fun toString(): String = "Removed[$ref]"
}
